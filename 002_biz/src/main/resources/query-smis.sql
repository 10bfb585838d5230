-- SMIS measures (meter changes)
SELECT *
FROM misure_pod_non_orari
WHERE
	azienda-clause
	export-clause
	date-clause
	pod-clause
	cod_flusso = 'SMIS' AND
	stato IN (:stati)
ORDER BY pod_id, data_misura, id
