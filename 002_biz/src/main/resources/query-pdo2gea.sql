-- active-energy curves of the hourly 2G measures to export in XML
SELECT mp.*, mpe.*, 'X' AS tipo_rea
FROM misure_pod_orari mp
	JOIN misure_pod_orari_ea mpe ON (mpe.misure_pod_orari_id = mp.id)
WHERE
	azienda-clause
	export-clause
	date-clause
	pod-clause
	mp.cod_flusso = :flusso AND
	stato IN (:stati)
ORDER BY mp.pod_id, mpe.data, mp.id
