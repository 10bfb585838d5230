-- hourly switch technical data (SOF)
SELECT *
FROM sw_dati_funz_pod_orari
WHERE
	azienda-clause
	export-clause
	date-clause
	pod-clause
	stato IN (:stati)
ORDER BY pod_id, data_inizio, id
