-- non-hourly 2G measures of the month waiting for consolidation (stato 4, error 111)
SELECT *
FROM misure_pod_non_orari mpno
	LEFT JOIN misure_pod_non_orari_tar mpnot ON (mpnot.id = mpno.id)
WHERE
	pod-clause
	mpno.pod_id LIKE :pattern: AND
	to_char(mpno.data_misura, 'yyyy-mm') = :data: AND
	mpno.cod_flusso IN ('PNO2G', 'RNO2G', 'VNO2G', 'DS2G', 'DSR2G', 'AV2G', 'AVR2G', 'VP2G', 'VPR2G') AND
	mpno.stato = 4 AND
	mpno.cod_errore = 111
ORDER BY mpno.pod_id, mpno.data_misura, mpno.id
