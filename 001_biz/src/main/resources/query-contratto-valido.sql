-- The contract of the PDR in force on the date; data_att is the start of its daily treatment.
SELECT cdprerif, cdazirif, inizio, dtsospen, dtmisora AS data_att
FROM opzioni_contrattuali_gas
WHERE cdprerif = :pdr:
    AND to_char(inizio, 'yyyy-mm-dd') <= :data:
    AND (fine IS NULL OR to_char(fine, 'yyyy-mm-dd') >= :data:)
ORDER BY inizio DESC
