-- reactive-energy curves (tipo_rea T, C or I) of the non-hourly 2G measures to export in XML
SELECT mp.*, mpe.*
FROM misure_pod_non_orari mp
	JOIN misure_pod_non_orari_er mpe ON (mpe.misure_pod_non_orari_id = mp.id)
WHERE
	azienda-clause
	export-clause
	date-clause
	pod-clause
	mpe.tipo_rea = ':tipo_rea' AND
	mp.cod_flusso = :flusso AND
	stato IN (:stati)
ORDER BY mp.pod_id, mpe.data, mp.id
