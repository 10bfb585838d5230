-- voltura measures (a blank raccolta counts as ' ')
SELECT *
FROM misure_pod_non_orari
WHERE
	azienda-clause
	export-clause
	date-clause
	pod-clause
	coalesce(raccolta, ' ') IN (:raccolte:) AND
	cod_flusso IN ('VNO', 'VNO2G') AND
	stato IN (:stati)
ORDER BY pod_id, data_misura, id
