-- the internal voltura flow of a pod on a day
SELECT *
FROM flussi_interni
WHERE
	pod-clause
	data_inizio = to_date(:data:, 'yyyy-mm-dd')
