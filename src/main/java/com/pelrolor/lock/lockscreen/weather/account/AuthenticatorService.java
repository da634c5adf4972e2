/*
 * Hosts an account authenticator for weather accounts and exposes it to the system through this
 * service's binder. onCreate builds the authenticator before onBind hands out its IBinder.
 * newAccount builds Account objects for callers. The authenticator supports none of the account
 * operations: addAccount and confirmCredentials return null, and the rest throw
 * UnsupportedOperationException.
 */
package com.pelrolor.lock.lockscreen.weather.account;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;

public class AuthenticatorService extends Service {
    private AccountAuthenticator authenticator;

    /**
     * Creates an account with the fixed name Weather and the given string as its account type, so
     * different strings give accounts of different types.
     */
    public static Account newAccount(final String weatherService) {
        return new Account("Weather", weatherService);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Built here so that onBind, which the system calls after onCreate, has a binder to
        // return.
        authenticator = new AccountAuthenticator(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(final Intent intent) {
        return authenticator.getIBinder();
    }

    public class AccountAuthenticator extends AbstractAccountAuthenticator {
        public AccountAuthenticator(final Context context) {
            super(context);
        }


        @Override
        public Bundle editProperties(final AccountAuthenticatorResponse response, final String accountType) {
            throw new UnsupportedOperationException();
        }

        @Override
        public Bundle addAccount(final AccountAuthenticatorResponse response, final String accountType, final String authTokenType, final String[] requiredFeatures, final Bundle options) {
            // Returns null without creating an account or starting any screen.
            return null;
        }

        @Override
        public Bundle confirmCredentials(final AccountAuthenticatorResponse response, final Account account, final Bundle options) {
            // Returns null without checking anything about the account.
            return null;
        }

        @Override
        public Bundle getAuthToken(final AccountAuthenticatorResponse response, final Account account, final String authTokenType, final Bundle options) {
            // Token, label, credential-update and feature requests are not supported and throw.
            throw new UnsupportedOperationException();
        }

        @Override
        public String getAuthTokenLabel(final String authTokenType) {
            throw new UnsupportedOperationException();
        }

        @Override
        public Bundle updateCredentials(final AccountAuthenticatorResponse response, final Account account, final String authTokenType, final Bundle options) {
            throw new UnsupportedOperationException();
        }

        @Override
        public Bundle hasFeatures(final AccountAuthenticatorResponse response, final Account account, final String[] features) {
            throw new UnsupportedOperationException();
        }
    }
}
