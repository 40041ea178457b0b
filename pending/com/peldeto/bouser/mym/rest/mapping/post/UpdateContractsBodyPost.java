package com.peldeto.bouser.mym.rest.mapping.post;

public class UpdateContractsBodyPost {
}
