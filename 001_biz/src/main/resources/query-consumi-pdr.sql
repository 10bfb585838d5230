INSERT INTO :table_name: (
    gmp_id, tabella, pdr, data_misura, flusso, anno, mese, stato,
    let_matr_mis, let_matr_conv, pdr_matr_mis, pdr_matr_conv, pdr_coeff_corr,
    pdr_raccolta, pdr_esito_raccolta, dl_tipo_lettura, pdr_classe_gruppo_mis,
    dl_let_tot_prel, dl_let_tot_conv, consumo_mis, consumo_conv, cdaziend,
    cod_errore, desc_errore, stato_tariffe_reseller, cod_errore_tariffe_reseller,
    desc_errore_tariffe_reseller, tipo_rettifica, mot_rett_lett, id_gas_file_ingresso,
    piva_distributore, data_pubblicazione, gfi_piva_utente, gfi_anno, gfi_mese, gfi_flusso,
    gfi_progressivo, gfi_ts, gfi_timestamp, timestamp_creazione
) VALUES (
    concat_ws(',', :gmp_id:), :tabella:, :pdr:, to_date(:data_misura:, 'yyyy-mm-dd'), :flusso:, :anno:, :mese:, :stato:,
    :let_matr_mis:, :let_matr_conv:, :pdr_matr_mis:, :pdr_matr_conv:, :pdr_coeff_corr:,
    :pdr_raccolta:, :pdr_esito_raccolta:, :dl_tipo_lettura:, :pdr_classe_gruppo_mis:,
    :dl_let_tot_prel:, :dl_let_tot_conv:, :consumo_mis:, :consumo_conv:, :cdaziend:,
    :cod_errore:, :desc_errore:, :stato_tariffe_reseller:, :cod_errore_tariffe_reseller:,
    :desc_errore_tariffe_reseller:, :tipo_rettifica:, :mot_rett_lett:, :id_gas_file_ingresso:,
    :piva_distributore:, :data_pubblicazione:, :gfi_piva_utente:, :gfi_anno:, :gfi_mese:, :gfi_flusso:,
    :gfi_progressivo:, :gfi_ts:, :gfi_timestamp:, :timestamp_creazione:
)
