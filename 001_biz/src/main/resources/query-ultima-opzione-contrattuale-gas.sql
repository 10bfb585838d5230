SELECT *
FROM opzioni_contrattuali_gas
WHERE cdprerif = :pdr:
ORDER BY inizio DESC, dtvalidi DESC NULLS LAST
