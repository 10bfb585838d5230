-- switch and voltura corrections dated before the first day after the month
SELECT *
FROM misure_pod_non_orari mpno
	LEFT JOIN misure_pod_non_orari_tar mpnot ON (mpnot.id = mpno.id)
WHERE
	pod-clause
	mpno.data_misura < to_date(:data:, 'yyyy-mm-dd') AND
	mpno.cod_flusso IN ('RSN', 'RSN2G', 'RNV', 'RNV2G') AND
	mpno.stato IN (4, 5)
ORDER BY mpno.pod_id, mpno.data_misura, mpno.id
