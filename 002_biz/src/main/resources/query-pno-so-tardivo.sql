-- non-hourly measures of a pod around a day, the latest first
SELECT *
FROM misure_pod_non_orari mpno
	LEFT JOIN misure_pod_non_orari_tar mpnot ON (mpnot.id = mpno.id)
WHERE
	mpno.pod_id = :codice_pod: AND
	mpno.data_misura >= to_date(:data_min:, 'yyyy-mm-dd') AND
	mpno.data_misura <= to_date(:data_max:, 'yyyy-mm-dd') AND
	mpno.stato IN (4, 5, 8)
ORDER BY mpno.data_misura DESC, mpno.data_import_file DESC, mpno.id DESC
