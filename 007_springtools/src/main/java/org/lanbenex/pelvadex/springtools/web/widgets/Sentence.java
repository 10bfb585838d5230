package org.lanbenex.pelvadex.springtools.web.widgets;

import java.util.List;

/**
 * Frase costituita da un titolo e una descrizione. Entrambi possono, 
 * eventualmente, usare parametri.

 *
 */
public interface Sentence {
        public String getTitle();

        public void setTitle(String title);

        public String getDescription();

        public void setDescription(String description);

        /**
         * The same params fill the placeholders of both the title and the description when a
         * MessageSource resolves them.
         */
        public List<String> getParams();

        public void setParams(List<String> params);

        public void addParam(String param);

        public void setCss(String string);
}
