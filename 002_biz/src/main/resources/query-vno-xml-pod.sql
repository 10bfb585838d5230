-- voltura measures of one pod for the XML export by pod
SELECT *
FROM misure_pod_non_orari
WHERE
	azienda-clause
	date-clause
	pod-clause
	cod_flusso IN ('VNO', 'VNO2G') AND
	stato IN (:stati)
ORDER BY pod_id, data_misura, id
