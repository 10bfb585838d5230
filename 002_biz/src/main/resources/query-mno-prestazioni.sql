-- measures of a pod for the service of a day (without data_prestazione, the day after the
-- measure)
SELECT *
FROM misure_pod_non_orari mpno
	LEFT JOIN misure_pod_non_orari_tar mpnot ON (mpnot.id = mpno.id)
WHERE
	mpno.pod_id = :codice_pod: AND
	coalesce(mpno.data_prestazione, mpno.data_misura + 1) = to_date(:data_prestazione:, 'yyyy-mm-dd') AND
	mpno.cod_flusso IN (:flussi:) AND
	mpno.stato IN (:stati:)
ORDER BY mpno.data_misura, mpno.id
