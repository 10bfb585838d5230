-- internal voltura flows still to handle, by reseller
SELECT *
FROM flussi_interni
WHERE
	pod-clause
	stato IN (4, 5)
ORDER BY cdaziend, pod_id, data_inizio, id
