-- PDRs with periodic (TGL) readings newer than the last id handled by the regime job
-- (gas_dati_regime): the date of the first new reading and the highest new id.
SELECT gmp.pdr AS cdprerif, min(gmp.let_data_comp) AS inizio, gmp.cdaziend AS cdazirif,
    max(gmp.id) AS id_max
FROM gas_misure_periodiche gmp
WHERE gmp.flusso = 'TGL'
    AND gmp.id > (SELECT COALESCE(max(id), 0) FROM gas_dati_regime)
GROUP BY gmp.pdr, gmp.cdaziend
ORDER BY gmp.pdr, gmp.cdaziend
