-- non-hourly measures up to the end of the reference month whose dispatcher tariffs are still to
-- do (validated or suspended), leaving out the excluded and obsolete ones
INSERT INTO mesi_rettifiche_tmp1 (anno_mese, pod_id)
SELECT DISTINCT to_char(mno.data_misura, 'yyyymm'), trim(substr(mno.pod_id, 1, 14))
FROM %DB_DIESIS.misure_pod_non_orari mno
JOIN %DB_DIESIS.misure_pod_non_orari_tar tar ON tar.id = mno.id
WHERE mno.stato NOT IN (6, 7)
	AND tar.stato_tariffe IN (4, 5)
	AND to_char(mno.data_misura, 'yyyymmdd') <= :AAAAMMGG
