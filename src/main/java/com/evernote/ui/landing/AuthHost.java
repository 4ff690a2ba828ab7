/*
 * Contract that auth fragments call on their host activity to switch fragments, log in or
 * register, read entered credentials and captcha text, show messages and errors, and resend codes.
 */
package com.evernote.ui.landing;

public interface AuthHost {

    public void showFragment(BaseAuthFragment<?> fragment);

    public void logIn(String password, String secret);

    public String getUsername();

    public String getPassword();

    public void showMessage(String content);

    public void showError(String simpleError);

    public String getCaptchaText();

    public void resendCode();

    public void registerAccount(String password, String secret);

    public void clearFields();

    public boolean validateInput(String username, String password);
    
    
}
