-- quarter-hour prices of the month (yyyy-mm), grouped by market, zone and day
SELECT id, mercato_id, zona_id, data, ind_quarto, prezzo
FROM esiti_gme_ee_q
WHERE to_char(data, 'yyyy-mm') = :anno_mese
ORDER BY mercato_id, zona_id, data, ind_quarto
