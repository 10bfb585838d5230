DELETE FROM giada_lettmp
