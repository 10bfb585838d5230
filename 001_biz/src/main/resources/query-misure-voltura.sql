-- the switch reading counts on the day before dl_data_mis_eff
SELECT gmp.*, gmp.flusso AS flusso_gmp, gfi.flusso AS flusso_gfi,
    gfi.piva_utente, gfi.anno, gfi.mese, gfi.progressivo, gfi.ts, gfi.timestamp
FROM gas_misure_periodiche gmp
    LEFT JOIN gas_file_ingresso gfi ON gmp.id_gas_file_ingresso = gfi.id
WHERE gmp.pdr = :pdr:
    AND gmp.flusso = 'TMV'
    AND gmp.stato_tariffe_reseller IN (4, 5, 8)
    AND to_char(gmp.dl_data_mis_eff - 1, 'yyyy-mm-dd') >= :start_date:
    AND to_char(gmp.dl_data_mis_eff - 1, 'yyyy-mm-dd') < :end_date:
ORDER BY gmp.dl_data_mis_eff, gmp.id
