-- non-hourly measures of a pod already read, from the day on
SELECT *
FROM misure_pod_non_orari mpno
	LEFT JOIN misure_pod_non_orari_tar mpnot ON (mpnot.id = mpno.id)
WHERE
	mpno.pod_id = :codicepod AND
	mpno.data_misura >= to_date(:data:, 'yyyy-mm-dd') AND
	mpno.cod_flusso IN ('PNO', 'PNO2G', 'RNO', 'RNO2G', 'VNO', 'VNO2G', 'SMIS') AND
	mpno.stato = 8
ORDER BY mpno.data_misura, mpno.id
