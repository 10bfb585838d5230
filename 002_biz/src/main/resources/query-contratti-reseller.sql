-- reseller contracts with the options of the reference month, running in the period (months yyyymm)
SELECT *
FROM opzioni_contrattuali_orarie
WHERE pod-clause azienda-clause mese_rif = :mese_rif
	AND to_char(inizio, 'yyyymm') < :end_date
	AND (fine IS NULL OR to_char(fine, 'yyyymm') >= :start_date)
ORDER BY cdprerif, inizio
