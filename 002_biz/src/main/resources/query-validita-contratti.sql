-- first validity date of the dispatcher contracts of each POD running in the period
SELECT cdprerif, min(dtvalidi) AS dtvalidi
FROM contratti
WHERE pod-clause azienda-clause to_char(inizio, 'yyyy-mm-dd') < :end_date
	AND (fine IS NULL OR to_char(fine, 'yyyy-mm-dd') >= :start_date)
GROUP BY cdprerif
ORDER BY cdprerif
