-- non-hourly switch technical data of one flow to export in XML
SELECT *
FROM sw_dati_funz_pod_non_orari
WHERE
	azienda-clause
	export-clause
	date-clause
	pod-clause
	cod_flusso = :codice_flusso: AND
	stato IN (:stati)
ORDER BY pod_id, data_inizio, id
