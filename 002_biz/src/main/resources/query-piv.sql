-- pending services of the given kinds with the technical appointment before the end date; the
-- creator reads the dates as dd/mm/yyyy
SELECT cdprerif, cdanagra, to_char(dtapptec, 'dd/mm/yyyy') AS dtapptec, dxoffcrm, cdunipre, cdrichie,
	to_char(dtappcom, 'dd/mm/yyyy') AS dtappcom, ccclaint, codice_disp
FROM piv_reseller
WHERE pod-clause azienda-clause (prestazioni-clause)
	AND piv_reseller.dtapptec < to_date(:data:, 'yyyy-mm-dd')
ORDER BY cdprerif, piv_reseller.dtapptec
