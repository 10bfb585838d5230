-- reactive-energy curves (total) of the hourly measures to export in XML
SELECT mp.*, mpe.*
FROM misure_pod_orari mp
	JOIN misure_pod_orari_er mpe ON (mpe.misure_pod_orari_id = mp.id)
WHERE
	azienda-clause
	export-clause
	date-clause
	pod-clause
	raccolta-clause
	mpe.tipo_rea = 'T' AND
	mp.cod_flusso = :flusso AND
	mp.regime = :regime AND
	stato IN (:stati)
ORDER BY mp.pod_id, mpe.data, mp.id
