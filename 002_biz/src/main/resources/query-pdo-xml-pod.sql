-- hourly measures of one pod for the XML export by pod
SELECT mpo.*, mpe.*, mpor.*, mpop.*, mpe.data AS data_att
FROM misure_pod_orari mpo
	JOIN misure_pod_orari_ea mpe ON (mpe.misure_pod_orari_id = mpo.id)
	LEFT JOIN misure_pod_orari_er mpor ON (mpor.misure_pod_orari_id = mpo.id AND mpor.data = mpe.data AND mpor.tipo_rea = 'T')
	LEFT JOIN misure_pod_orari_pot mpop ON (mpop.misure_pod_orari_id = mpo.id AND mpop.data = mpe.data)
WHERE
	azienda-clause
	date-clause
	pod-clause
	regime-clause
	mpo.cod_flusso IN (:flussi) AND
	stato IN (:stati)
ORDER BY mpo.pod_id, mpo.anno, mpo.mese, mpe.data, mpo.data_import_file, mpo.id
