-- non-hourly measures whose tariff state is still open, dated before the month
SELECT *
FROM misure_pod_non_orari mpno
	JOIN misure_pod_non_orari_tar mpnot ON (mpnot.id = mpno.id)
WHERE
	destinatari-clause AND
	mpno.data_misura < to_date(:end_date, 'yyyy-mm-dd')
ORDER BY mpno.data_misura, mpno.pod_id, mpno.id
LIMIT :max_rows
