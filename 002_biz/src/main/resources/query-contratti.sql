-- dispatcher contracts running in the period (dates yyyy-mm-dd)
SELECT *
FROM contratti
WHERE pod-clause azienda-clause to_char(inizio, 'yyyy-mm-dd') < :end_date
	AND (fine IS NULL OR to_char(fine, 'yyyy-mm-dd') >= :start_date)
ORDER BY cdprerif, inizio
