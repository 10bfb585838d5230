-- Direct contracts in force on the date that have no daily treatment yet (no dtmisora).
SELECT cdprerif, cdazirif, inizio, fine, dtvalidi, dtsospen
FROM opzioni_contrattuali_gas
WHERE diretto = 'D'
    AND dtmisora IS NULL
    AND to_char(inizio, 'yyyy-mm-dd') <= :data_fine
    AND (fine IS NULL OR to_char(fine, 'yyyy-mm-dd') >= :data_fine)
ORDER BY cdprerif, inizio
