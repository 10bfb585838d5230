-- non-hourly measures of one flow to export in XML
SELECT *
FROM misure_pod_non_orari
WHERE
	azienda-clause
	export-clause
	date-clause
	pod-clause
	raccolta-clause
	cod_flusso = :flusso: AND
	stato IN (:stati)
ORDER BY pod_id, data_misura, id
