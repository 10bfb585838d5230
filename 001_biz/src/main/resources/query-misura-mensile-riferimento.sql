-- the latest reading before the end date comes first
SELECT gmp.*, gmp.flusso AS flusso_gmp, gfi.flusso AS flusso_gfi,
    gfi.piva_utente, gfi.anno, gfi.mese, gfi.progressivo, gfi.ts, gfi.timestamp
FROM gas_misure_periodiche gmp
    LEFT JOIN gas_file_ingresso gfi ON gmp.id_gas_file_ingresso = gfi.id
WHERE gmp.pdr = :pdr:
    AND gmp.flusso = 'TML'
    AND gmp.stato_tariffe_reseller IN (4, 5, 8)
    AND to_char(gmp.dl_data_racc, 'yyyy-mm-dd') < :end_date:
ORDER BY gmp.dl_data_racc DESC, gmp.id DESC
