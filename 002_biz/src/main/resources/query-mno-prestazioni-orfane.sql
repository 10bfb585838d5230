-- service measures up to the end of the month
SELECT *
FROM misure_pod_non_orari mpno
	LEFT JOIN misure_pod_non_orari_tar mpnot ON (mpnot.id = mpno.id)
WHERE
	coalesce(mpno.data_prestazione, mpno.data_misura + 1) < to_date(:end_date:, 'yyyy-mm-dd') AND
	mpno.cod_flusso IN (:flussi:) AND
	mpno.stato IN (:stati:)
ORDER BY mpno.pod_id, mpno.data_misura, mpno.id
