-- hourly curves up to the month
SELECT mpo.*, mpe.*, mpor.*, mpop.*, mpe.data AS data_att
FROM misure_pod_orari mpo
	JOIN misure_pod_orari_ea mpe ON (mpe.misure_pod_orari_id = mpo.id)
	LEFT JOIN misure_pod_orari_er mpor ON (mpor.misure_pod_orari_id = mpo.id AND mpor.data = mpe.data AND mpor.tipo_rea = 'T')
	LEFT JOIN misure_pod_orari_pot mpop ON (mpop.misure_pod_orari_id = mpo.id AND mpop.data = mpe.data)
WHERE
	pod-clause
	azienda-clause
	(mpo.anno < :anno OR (mpo.anno = :anno AND mpo.mese <= :mese)) AND
	(mpo.cod_flusso = 'PDO' OR (mpo.cod_flusso = 'PDO2G' AND coalesce(mpo.regime, ' ') <> 'R')) AND
	stato IN (:stati)
ORDER BY mpo.pod_id, mpo.anno, mpo.mese, mpe.data, mpo.data_import_file, mpo.id
