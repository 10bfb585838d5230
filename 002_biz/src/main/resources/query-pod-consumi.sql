-- contract data of the POD running in the month, the latest first
SELECT cdprerif, cdazirif, inizio, fine, cdcomist, codice_offerta, dtinifor, att_f1, att_f2, att_f3
FROM giada_pod_consumi
WHERE cdprerif = :codice_pod
	AND inizio <= to_date(:end_date, 'yyyy-mm-dd')
	AND (fine IS NULL OR fine >= to_date(:start_date, 'yyyy-mm-dd'))
ORDER BY inizio DESC
