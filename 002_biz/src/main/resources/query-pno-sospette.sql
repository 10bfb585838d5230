-- periodic non-hourly measures dated after the month, still to read
SELECT *
FROM misure_pod_non_orari mpno
	LEFT JOIN misure_pod_non_orari_tar mpnot ON (mpnot.id = mpno.id)
WHERE
	pod-clause
	mpno.data_misura >= to_date(:after_date, 'yyyy-mm-dd') AND
	mpno.cod_flusso IN ('PNO', 'PNO2G') AND
	mpno.stato IN (4, 5)
ORDER BY mpno.pod_id, mpno.data_misura, mpno.id
