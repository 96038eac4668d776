package com.norlero.education.entity;

/**
 * Answer of user/register; the caller only checks that it is present.
 */
public class LoginUserEntity {
}
