-- active-energy curves of the hourly measures to export in XML
SELECT mp.*, mpe.*, 'X' AS tipo_rea
FROM misure_pod_orari mp
	JOIN misure_pod_orari_ea mpe ON (mpe.misure_pod_orari_id = mp.id)
WHERE
	azienda-clause
	export-clause
	date-clause
	pod-clause
	raccolta-clause
	mp.cod_flusso = :flusso AND
	mp.regime = :regime AND
	stato IN (:stati)
ORDER BY mp.pod_id, mpe.data, mp.id
