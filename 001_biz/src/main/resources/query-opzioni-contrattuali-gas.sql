SELECT *
FROM opzioni_contrattuali_gas
WHERE <pdr-clause><diretti-clause><reseller-clause>
    to_char(inizio, 'yyyymm') <= :mese_rif:
    AND (fine IS NULL OR to_char(fine, 'yyyymm') >= :mese_rif:)
ORDER BY cdprerif, inizio, dtvalidi
