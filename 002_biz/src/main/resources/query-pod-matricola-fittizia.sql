-- PODs waiting for their SNM flow with a fictitious meter opened by the end date
SELECT cdprerif, data_snm
FROM matricole_fittizie
WHERE pod-clause ccletape = :ccletape
	AND inizio <= to_date(:end_date, 'yyyy-mm-dd')
ORDER BY cdprerif, inizio
