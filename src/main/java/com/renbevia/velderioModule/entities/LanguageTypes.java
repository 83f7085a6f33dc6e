package com.renbevia.velderioModule.entities;

/**
 * FAR (Persian) is written right to left and turns the arrows around; every other language is
 * DEFAULT.
 */
public enum LanguageTypes {
    FAR, DEFAULT
}
