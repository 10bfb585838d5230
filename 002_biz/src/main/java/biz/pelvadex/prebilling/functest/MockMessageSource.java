/*
 * Stub Spring MessageSource. The two lookups that take no default return null instead of throwing
 * NoSuchMessageException, and the lookup that takes a default returns the code itself.
 */
package biz.pelvadex.prebilling.functest;

import java.util.Locale;

import org.springframework.context.MessageSource;
import org.springframework.context.MessageSourceResolvable;
import org.springframework.context.NoSuchMessageException;

public class MockMessageSource implements MessageSource {
    @Override
    public String getMessage(MessageSourceResolvable resolvable, Locale locale) throws NoSuchMessageException {
        return null;
    }
    
    @Override
    public String getMessage(String code, Object[] args, Locale locale) throws NoSuchMessageException {
        return null;
    }
    
    @Override
    public String getMessage(String code, Object[] args, String message, Locale locale) {
        // Returns the code rather than the supplied default message, so the message key itself
        // appears wherever the text is used.
        return code;
    }
}
