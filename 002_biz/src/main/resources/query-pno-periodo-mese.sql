-- periodic non-hourly measures up to the month
SELECT *
FROM misure_pod_non_orari mpno
	LEFT JOIN misure_pod_non_orari_tar mpnot ON (mpnot.id = mpno.id)
WHERE
	pod-clause
	to_char(mpno.data_misura, 'yyyy-mm') <= :data: AND
	mpno.cod_flusso IN ('PNO', 'PNO2G') AND
	coalesce(mpno.raccolta, ' ') <> 'T' AND
	mpno.stato IN (:stati)
ORDER BY mpno.pod_id, mpno.data_misura, mpno.id
