-- internal flows of a service still to handle
SELECT *
FROM flussi_interni
WHERE
	codice_prestazione = :prestazione: AND
	stato IN (4, 5)
ORDER BY pod_id, data_inizio, id
