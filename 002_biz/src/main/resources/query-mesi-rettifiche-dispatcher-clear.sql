DELETE FROM mesi_rettifiche
