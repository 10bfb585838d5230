-- voltura measures of an activation pratica
SELECT *
FROM misure_pod_non_orari
WHERE
	cod_pratica_attivazione = :codpratatt AND
	cod_flusso IN ('VNO', 'VNO2G') AND
	stato IN (4, 5, 8)
ORDER BY pod_id, data_misura, id
