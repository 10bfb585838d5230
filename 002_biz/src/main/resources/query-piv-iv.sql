-- pending volture IV (VT1 of customer class 27) with the technical appointment before the end date
SELECT cdprerif, cdanagra, to_char(dtapptec, 'dd/mm/yyyy') AS dtapptec, dxoffcrm, cdunipre, cdrichie,
	to_char(dtappcom, 'dd/mm/yyyy') AS dtappcom, ccclaint, codice_disp
FROM piv_reseller
WHERE pod-clause cdunipre = 'VT1' AND ccclaint = 27
	AND piv_reseller.dtapptec < to_date(:data:, 'yyyy-mm-dd')
ORDER BY cdprerif, piv_reseller.dtapptec
