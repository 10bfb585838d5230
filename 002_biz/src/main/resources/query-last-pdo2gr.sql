-- the last daily 2G measure of a pod before a day
SELECT mpo.*, mpe.*, mpor.*, mpop.*, mpe.data AS data_att
FROM misure_pod_orari mpo
	JOIN misure_pod_orari_ea mpe ON (mpe.misure_pod_orari_id = mpo.id)
	LEFT JOIN misure_pod_orari_er mpor ON (mpor.misure_pod_orari_id = mpo.id AND mpor.data = mpe.data AND mpor.tipo_rea = 'T')
	LEFT JOIN misure_pod_orari_pot mpop ON (mpop.misure_pod_orari_id = mpo.id AND mpop.data = mpe.data)
WHERE
	mpo.pod_id = :codice-pod: AND
	mpe.data < to_date(:data:, 'yyyy-mm-dd') AND
	mpo.cod_flusso IN ('PDO2G', 'RFO2G') AND
	mpo.regime = 'R' AND
	(mpo.tipo_dato IS NULL OR mpo.tipo_dato = 'E') AND
	stato IN (4, 5, 8)
ORDER BY mpe.data DESC, mpo.data_import_file DESC, mpo.id DESC
LIMIT 1
