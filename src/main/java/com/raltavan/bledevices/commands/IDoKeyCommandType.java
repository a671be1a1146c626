package com.raltavan.bledevices.commands;

/**
 * DoKey Command의 타입을 정의한다.
 */
interface IDoKeyCommandType {
}
