/*
 * Lists six sort choices: name, date and size, each also with a DESC variant.
 */
package com.example.savefromNew.model

enum class SortType{
    NAME, DATE, SIZE, NAME_DESC, DATE_DESC, SIZE_DESC
}
