-- hourly measures up to the reference month whose dispatcher tariffs are still to do
INSERT INTO mesi_rettifiche_tmp1 (anno_mese, pod_id)
SELECT DISTINCT CAST(mpo.anno * 100 + mpo.mese AS varchar), trim(substr(mpo.pod_id, 1, 14))
FROM %DB_DIESIS.misure_pod_orari mpo
WHERE mpo.stato NOT IN (6, 7)
	AND mpo.stato_tariffe IN (4, 5)
	AND (mpo.anno < :ANNO OR (mpo.anno = :ANNO AND mpo.mese <= :MESE))
