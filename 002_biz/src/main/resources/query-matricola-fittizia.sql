SELECT cdprerif, azienda, inizio, numatric
FROM matricole_fittizie
<azienda-clause>
ORDER BY cdprerif, inizio
