-- non-hourly measures to export in XML
SELECT *
FROM misure_pod_non_orari
WHERE
	azienda-clause
	export-clause
	pod-clause
	date-clause
	cod_flusso IN (:flussi) AND
	stato IN (:stati)
ORDER BY pod_id, data_misura, id
