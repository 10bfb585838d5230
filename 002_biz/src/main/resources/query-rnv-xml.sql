-- non-hourly voltura corrections to export in XML
SELECT *
FROM misure_pod_non_orari
WHERE
	azienda-clause
	export-clause
	pod-clause
	date-clause
	cod_flusso = :codice_flusso: AND
	stato IN (:stati)
ORDER BY pod_id, data_misura, id
